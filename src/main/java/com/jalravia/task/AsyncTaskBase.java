package com.jalravia.task;

import android.os.AsyncTask;

/**
 * 后台任务基类：doInBackground 在后台线程运行，onPostExecute 在主线程收到结果
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
