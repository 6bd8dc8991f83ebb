package work;

import android.content.Context;

import java.util.UUID;

import async.PendingResult;

public interface WorkerParamsFactory
{

    PendingResult create(Context appContext, UUID id, androidx.work.b_2 params);
}
