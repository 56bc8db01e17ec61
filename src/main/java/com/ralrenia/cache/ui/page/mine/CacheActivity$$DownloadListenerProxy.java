/*
 * Relays Aria's download-task callbacks to the package-private handlers of the CacheActivity it is
 * bound to, one handler per callback. setListener must run first, because every forwarding method
 * dereferences obj and would throw NullPointerException while it is null.
 */
package com.ralrenia.cache.ui.page.mine;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class CacheActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private CacheActivity obj;

  @Override
  public void onWait(final DownloadTask task) {
    obj.onWait(task);
  }

  @Override
  public void onTaskResume(final DownloadTask task) {
    obj.taskResume(task);
  }

  @Override
  public void onTaskStart(final DownloadTask task) {
    obj.taskStart(task);
  }

  @Override
  public void onTaskCancel(final DownloadTask task) {
    obj.taskCancel(task);
  }

  @Override
  public void onTaskRunning(final DownloadTask task) {
    obj.taskRunning(task);
  }

  @Override
  public void onTaskStop(final DownloadTask task) {
    obj.taskStop(task);
  }

  @Override
  public void onTaskComplete(final DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onTaskFail(final DownloadTask task, Exception e) {
    // The exception is not forwarded; the activity only receives the task.
    obj.taskFail(task);
  }

  @Override
  public void onPre(final DownloadTask task) {
    obj.onPre(task);
  }

  @Override
  public void setListener(final Object obj) {
    // Because of the cast, binding anything other than a CacheActivity throws ClassCastException.
    this.obj = (CacheActivity) obj;
  }
}
