/*
 * Supplies RxJava transformers, applied with compose(), that run Observable streams of BaseEntity
 * on the io scheduler and tie them to an Activity or Fragment lifecycle so they stop with the
 * screen. The two observableIO2Main variants deliver results on the Android main thread, while
 * observableIO2Io keeps delivery on io. Only the RxAppCompatActivity main-thread variant checks
 * connectivity when the stream is subscribed.
 */
package com.renmetor.frame.utils;

import android.content.Context;

import com.renmetor.frame.R;
import com.renmetor.frame.bean.BaseEntity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.RxActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    public RxHelper() {
    }

    public static <T> ObservableTransformer<BaseEntity<T>, BaseEntity<T>> observableIO2Main(final RxAppCompatActivity context) {
        ObservableTransformer<BaseEntity<T>, BaseEntity<T>> transformer =
                new ObservableTransformer<BaseEntity<T>, BaseEntity<T>>() {
                    @Override
                    public ObservableSource<BaseEntity<T>> apply(Observable<BaseEntity<T>> observable) {
                        // The upstream request runs on io, results move to the main thread, and
                        // the stream completes when the activity reaches DESTROY.
                        return observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) throws Exception {
                                        // When offline, a toast is shown and the subscription is
                                        // disposed at once, so the subscriber receives no items,
                                        // error or completion.
                                        if (!NetUtil.isConnected(context)) {
                                            ToastUtil.show(context, context.getString(R.string.not_isconnect));
                                            disposable.dispose();
                                        }
                                    }
                                }).compose(context.<BaseEntity<T>>bindUntilEvent(ActivityEvent.DESTROY));
                    }
                };
        return transformer;
    }


    public static <T> ObservableTransformer<BaseEntity<T>, BaseEntity<T>> observableIO2Main(final RxFragment context) {
        ObservableTransformer<BaseEntity<T>, BaseEntity<T>> transformer =
                new ObservableTransformer<BaseEntity<T>, BaseEntity<T>>() {
                    @Override
                    public ObservableSource<BaseEntity<T>> apply(Observable<BaseEntity<T>> observable) {
                        // No connectivity check here; bindToLifecycle ends the stream at the event
                        // opposite to the one current when subscribing, e.g. subscribing in
                        // onStart stops at onStop.
                        return observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(context.bindToLifecycle());
                    }
                };
        return transformer;
    }


    public static <T> ObservableTransformer<BaseEntity<T>, BaseEntity<T>> observableIO2Io(final RxAppCompatActivity context) {
        ObservableTransformer<BaseEntity<T>, BaseEntity<T>> transformer =
                new ObservableTransformer<BaseEntity<T>, BaseEntity<T>>() {
                    @Override
                    public ObservableSource<BaseEntity<T>> apply(Observable<BaseEntity<T>> observable) {
                        // Callbacks also run on io, so subscribers must not touch views from them.
                        return observable.subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io()).
                                        compose(context.<BaseEntity<T>>bindToLifecycle());
                    }
                };
        return transformer;
    }

    private static <T> ObservableSource<T> composeContext(Context context, Observable<T> observable) {
        // Binds the stream to DESTROY for whichever of the three RxLifecycle activity types the
        // context is; any other context, or null, gets the stream back unbound.
        if (context instanceof RxActivity) {
            return observable
                    .compose(((RxActivity) context).<T>bindUntilEvent(ActivityEvent.DESTROY));
        }
        if (context instanceof RxFragmentActivity) {
            return observable
                    .compose(((RxFragmentActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
        }
        if (context instanceof RxAppCompatActivity) {
            return observable.compose(((
                    RxAppCompatActivity) context).<T>bindUntilEvent(ActivityEvent.DESTROY));
        }
        return observable;

    }
}
