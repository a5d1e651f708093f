package com.ralbetec.jalnoren.utils;

import java.util.Objects;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's event bus (RxJava 1): an event posted with or without a tag reaches the subscribers
 * of that tag and type.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus get() {
        return INSTANCE;
    }

    /** Posts the event without a tag. */
    public void post(Object event) {
        post(null, event);
    }

    public void post(String tag, Object event) {
        bus.onNext(new Object[]{tag, event});
    }

    /** The events posted from now on under the tag (null: without one) that are of the type. */
    public <T> Observable<T> toObservable(String tag, Class<T> type) {
        return bus.filter(e -> Objects.equals(tag, e[0]) && type.isInstance(e[1])).map(e -> type.cast(e[1]));
    }
}
