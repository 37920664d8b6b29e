/*
 * Creates at most one object per class-and-params key and returns that same object on later gets.
 * On a miss, createAndCache asks the optional constructor callback, falls back to the class's
 * no-argument newInstance, runs the optional init callback and only then stores the result. In
 * sync mode the map is a ConcurrentHashMap, and creation and forEach lock on it; otherwise it is a
 * plain HashMap with no locking.
 */
package flow.frame.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ParamsCallback;
import flow.frame.util.callback.ParamsResultCallback;
import flow.frame.util.callback.ResultCallback;
import flow.frame.util.callback.SimpleCallback;
import flow.frame.util.callback.SimpleParamsCallback;
import flow.frame.util.callback.SimpleParamsResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * this is a cache， make sure to do newInstance job base on a class and parameter properly
 */
public class InstanceCache<Type, Params> {
    public static final String TAG = InstanceCache.class.getSimpleName();
    private final boolean needSync;
    private final Map<String, Type> map;
    private ParamsResultCallback<Class<? extends Type>, Params, Type> constructor;
    private ParamsCallback<Type, Params> initCallback;

    public InstanceCache() {
        this(true);
    }

    public InstanceCache(boolean needSync) {
        this.needSync = needSync;
        map = needSync ? new ConcurrentHashMap<String, Type>() : new HashMap<String, Type>();
    }

    public Type get(Class<? extends Type> clz) {
        return get(clz, null);
    }

    @NonNull
    public Type get(Class<? extends Type> clz, @Nullable Params params) {
        try {
            return doGet(clz, params);
        } catch (Throwable throwable) {
            // Any failure, whether from the callbacks or from newInstance, surfaces as an
            // IllegalStateException wrapping the cause.
            throw new IllegalStateException(throwable);
        }
    }

    private String calcKey(Class<? extends Type> clz, @Nullable Params params) {
        // Class a.Foo with Integer 5 gives "a.Foo_java.lang.Integer_5", with no params "a.Foo_",
        // and a null class "instance_"; params of the same class and toString share one instance.
        return (clz != null ? clz.getCanonicalName() : "instance") + "_" + (params != null ? params.getClass()
            .getCanonicalName() + "_" + params : "");
    }

    @NonNull
    private Type doGet(Class<? extends Type> clz, @Nullable Params params) throws Throwable {
        String key = calcKey(clz, params);

        Type ret = map.get(key);
        // The unlocked read serves hits cheaply; on a miss, sync mode repeats the read under the
        // map lock so two threads cannot both create for one key, while non-sync mode creates
        // without that check.
        if (ret == null) {
            if (needSync) {
                synchronized (map) {
                    ret = map.get(key); //double check
                    if (ret == null) {
                        ret = createAndCache(clz, params, key);
                    }
                }
            } else {
                ret = createAndCache(clz, params, key);
            }
        }

        return ret;
    }

    private Type createAndCache(Class<? extends Type> clz, @Nullable Params params, String key) throws Throwable {
        Type ret;
        ParamsResultCallback<Class<? extends Type>, Params, Type> constructor = this.constructor;
        ret = SimpleParamsResultCallback.call(constructor, clz, params);
        if (ret == null) {
            // Used when the constructor gives no object; the class then needs an accessible
            // no-argument constructor and clz must be non-null.
            ret = clz.newInstance();
        }

        // Callback fields are read once into locals, so one creation uses a single consistent
        // callback even if a setter runs meanwhile.
        ParamsCallback<Type, Params> initCallback = this.initCallback;
        SimpleParamsCallback.call(initCallback, ret, params);
        // Storing happens after the init callback returns, so no caller gets the instance before
        // init ran, and a throwing callback leaves nothing cached.
        map.put(key, ret);

        return ret;
    }

    public void forEach(@Nullable Callback<Type> callback) {
        if (callback == null || map.isEmpty()) {
            return;
        }

        // In sync mode, iterating under the map lock keeps entries from being created during the
        // walk.
        if (needSync) {
            synchronized (map) {
                for (Type type : map.values()) {
                    callback.onCall(type);
                }
            }
        } else {
            for (Type type : map.values()) {
                callback.onCall(type);
            }
        }
    }

    public InstanceCache<Type, Params> setConstructor(final ResultCallback<Class<? extends Type>, Type> constructor) {
        // Adapts a one-argument constructor to the params form by ignoring params; passing null
        // clears the constructor.
        this.constructor = constructor != null ? new ParamsResultCallback<Class<? extends Type>, Params, Type>() {
            @Override
            public Type onCall(Class<? extends Type> type, Params params) {
                return constructor.onCall(type);
            }
        } : null;
        return this;
    }

    public InstanceCache<Type, Params> setConstructor(ParamsResultCallback<Class<? extends Type>, Params, Type>
                                                          constructor) {
        this.constructor = constructor;
        return this;
    }

    public InstanceCache<Type, Params> setInitCallback(ParamsCallback<Type, Params> initCallback) {
        this.initCallback = initCallback;
        return this;
    }

    public InstanceCache<Type, Params> setInitCallback(final Callback<Type> initCallback) {
        // Same adaptation for the init callback: params are dropped, and null clears it.
        this.initCallback = initCallback != null ? new ParamsCallback<Type, Params>() {
            @Override
            public void onCall(Type type, Params params) {
                SimpleCallback.call(initCallback, type);
            }
        } : null;
        return this;
    }
}
