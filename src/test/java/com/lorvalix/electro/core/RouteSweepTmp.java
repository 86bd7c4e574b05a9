package com.lorvalix.electro.core;

import android.content.Context;
import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.util.HttpRequest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;

public class RouteSweepTmp extends AppTestBase {
    @Test
    public void sweep() throws Exception {
        login("扫描", 2011);
        Map<String, String> out = new TreeMap<>();
        for (Method m : HttpRequest.class.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers()) || !Modifier.isStatic(m.getModifiers()) || m.getReturnType() != void.class) continue;
            Class<?>[] t = m.getParameterTypes();
            Object[] a = new Object[t.length];
            final String[] res = {null};
            final boolean[] done = {false};
            for (int i = 0; i < t.length; i++) {
                if (t[i] == String.class) a[i] = "1";
                else if (t[i] == int.class) a[i] = 1;
                else if (t[i] == long.class) a[i] = 0L;
                else if (t[i] == File[].class) a[i] = new File[0];
                else if (t[i] == Context.class) a[i] = RuntimeEnvironment.getApplication();
                else if (t[i] == OnHttpResponseListener.class) a[i] = (OnHttpResponseListener) (c, s, e) -> { res[0] = s + " / " + e; done[0] = true; };
                else a[i] = null;
            }
            try {
                m.invoke(null, a);
                waitUntil(() -> done[0]);
                String r = res[0];
                out.put(m.getName(), r.length() > 160 ? r.substring(0, 160) : r);
            } catch (Throwable x) {
                out.put(m.getName(), "THROW " + x);
            }
        }
        out.forEach((k, v) -> System.out.println("ROUTE " + k + " -> " + v));
    }
}
