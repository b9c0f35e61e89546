/*
 * Declares four callbacks for a stream of T values, with onSubscribe handing over a Disposable.
 */
package ru.calvofen.bynumber.numcolo;

public interface StreamObserver<T> {
    void onSubscribe(Disposable d);

    void onNext(T data);

    void onError(Throwable error);

    void onComplete();
}
