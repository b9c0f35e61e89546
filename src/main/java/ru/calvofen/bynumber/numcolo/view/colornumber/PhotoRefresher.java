/*
 * Wraps one PhotoView in a Runnable whose run calls notifyDisplayUpdate, so that refresh can be
 * posted to a View.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

public final class PhotoRefresher implements Runnable {

    public final PhotoView photoView;
    public PhotoRefresher(PhotoView photoView){
        this.photoView = photoView;
    }

    @Override
    public final void run() {
        photoView.notifyDisplayUpdate();
    }
}
