/*
 * Works out the state of an OkDownload task from its breakpoint record and the files on disk. For
 * tasks that are not complete, it asks the download dispatcher whether the task is queued or
 * running. computeStatus is the disk-only check, and both getStatus and isCompleted build on it.
 */
package ru.calvofen.bynumber.numcolo;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStore;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;

import java.io.File;

public class DownloadStatusHelper {

    public static boolean isCompleted(DownloadTask task) {
        return computeStatus(task) == DownloadStatus.COMPLETED;
    }

    /**
     * Completion comes before dispatcher state. Pending is checked before running, and when the
     * dispatcher reports neither, the disk result (IDLE or UNKNOWN) is returned.
     */
    public static DownloadStatus getStatus(DownloadTask task) {
        DownloadStatus status = computeStatus(task);
        if (status == DownloadStatus.COMPLETED) {
            return status;
        }
        DownloadDispatcher downloadDispatcher = OkDownload.with().downloadDispatcher();
        if (downloadDispatcher.isPending(task)) {
            return DownloadStatus.PENDING;
        }
        if (downloadDispatcher.isRunning(task)) {
            return DownloadStatus.RUNNING;
        }
        return status;
    }

    public static DownloadStatus computeStatus(DownloadTask task) {
        BreakpointStore breakpointStore = OkDownload.with().breakpointStore();
        final BreakpointInfo info = breakpointStore.get(task.getId());

        final String filename = task.getFilename();
        final File fileFromParent = task.getParentFile();
        final File file = task.getFile();
        // With a breakpoint record, a finished file must be the record's file and must have its
        // whole length written. For example, offset 1000 of length 1000 gives COMPLETED, while
        // offset 400 of 1000 with the file present gives IDLE.
        if (info != null) {
            // A non-chunked record with no known length cannot be judged, so it is reported as
            // unknown.
            if (!info.isChunked() && info.getTotalLength() <= 0) {
                return DownloadStatus.UNKNOWN;
            }
            if (file != null && file.equals(info.getFile())
                    && file.exists() && info.getTotalOffset() == info.getTotalLength()) {
                return DownloadStatus.COMPLETED;
            }
            if (filename == null && info.getFile() != null
                    && info.getFile().exists()) {
                return DownloadStatus.IDLE;
            }
            if (file != null && file.equals(info.getFile())
                    && file.exists()) {
                return DownloadStatus.IDLE;
            }
        } else {
            // no breakpoint info, try to find the file in the store
            if (breakpointStore.isOnlyMemoryCache()
                    || breakpointStore.isFileDirty(task.getId())) {
                return DownloadStatus.UNKNOWN;
            }
            if (file != null && file.exists()) {
                return DownloadStatus.COMPLETED;
            }
            final String responseFilename = breakpointStore
                    .getResponseFilename(task.getUrl());
            if (responseFilename != null
                    && new File(fileFromParent, responseFilename)
                    .exists()) {
                return DownloadStatus.COMPLETED;
            }
        }

        return DownloadStatus.UNKNOWN;
    }

    public enum DownloadStatus {
        PENDING,
        RUNNING,
        COMPLETED,
        IDLE,
        UNKNOWN
    }

}
