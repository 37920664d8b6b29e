/*
 * Splits one proxied screen into funs: the subclass adds them in onCreateFun, and each then gets
 * the lifecycle calls in list order. Funs talk to each other through getEvent, which returns a
 * dynamic proxy of an interface and passes each call on to every fun that implements it. The list
 * is filled in onCreate, after the host activity and resource context are attached.
 */
package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen made of funs: they are built in onCreateFun and get the lifecycle in that order.
 */
public class FunProxy extends ActivityProxy {
    private final List<Fun> mFuns = new ArrayList<>();

    protected void onCreateFun(@NonNull Activity host, @NonNull Context resContext, List<Fun> funs) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so getActivity and getResContext are already set.
        onCreateFun(getActivity(), getResContext(), mFuns);
        // All funs are attached before any onCreate, so getEvent already reaches every fun.
        for (Fun fun : mFuns) {
            fun.attach(this);
        }
        for (Fun fun : mFuns) {
            fun.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Fun fun : mFuns) {
            fun.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Fun fun : mFuns) {
            fun.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (Fun fun : mFuns) {
            fun.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The funs are destroyed before super.onDestroy, so they run before the registered
        // ClearLifeCycles.
        for (Fun fun : mFuns) {
            fun.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * A proxy of the interface calling every fun that implements it, in order. The first non-null
     * result is returned; with none, null or the primitive default.
     */
    @SuppressWarnings("unchecked")
    public <T> T getEvent(final Class<T> clz) {
        // Each call builds a new proxy; which funs answer is decided at each invocation, not when
        // the proxy is made.
        return (T) Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{clz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // Object methods such as toString or hashCode run on the handler itself, not
                    // on any fun.
                    return method.invoke(this, args);
                }
                Object ret = null;
                for (Fun fun : mFuns) {
                    if (clz.isInstance(fun)) {
                        Object r;
                        try {
                            r = method.invoke(fun, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the fun's own exception so callers see it instead of
                            // InvocationTargetException; the funs after it are not called.
                            throw e.getCause();
                        }
                        // Every matching fun is called, but only the first non-null result is
                        // kept. Example: funs returning null, "a" and "b" give "a".
                        if (ret == null) {
                            ret = r;
                        }
                    }
                }
                Class<?> type = method.getReturnType();
                if (ret == null && type.isPrimitive() && type != void.class) {
                    // A one-element array of the primitive type holds that type's default value,
                    // such as 0 for int or false for boolean; returning null for a primitive
                    // return type would throw NullPointerException when unboxed.
                    ret = Array.get(Array.newInstance(type, 1), 0);
                }
                return ret;
            }
        });
    }
}
