package work;

import android.content.Context;

import java.util.UUID;

import async.PendingResult;

public interface WorkerFactory
{

    PendingResult create(Context appContext, UUID id, WorkerArgs args);
}
