/*
 * Declares one create method returning a ListenableFuture from context, UUID and worker
 * parameters.
 */
package work;

import android.content.Context;

import java.util.UUID;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.work.WorkerParameters;

public interface WorkerParamsFactory
{

    ListenableFuture create(Context appContext, UUID id, WorkerParameters params);
}
