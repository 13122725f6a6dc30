package android.support.v7.d.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {

    // Per-thread scratch value used when resolving resource types
    private static final ThreadLocal<TypedValue> a_4 = new ThreadLocal<>();
    // Inflated color state lists, cached per context and resource id
    private static final WeakHashMap<Context, SparseArray<a>> b =
            new WeakHashMap<>(0);
    // Guards the cache above
    private static final Object c = new Object();

    public static ColorStateList a(Context context, int resId) {
        ColorStateList csl;
        // From API 23 the framework resolves color state lists itself, so the local cache and the
        // parsing path below only serve older releases.
        if (Build.VERSION.SDK_INT >= 23) {
            csl = context.getColorStateList(resId);
        } else {
            // The cache is checked first. An entry only counts if it was made under the current
            // configuration.
            ColorStateList cached = c(context, resId);
            if (cached != null) {
                csl = cached;
            } else {
                csl = b(context, resId);
                if (csl != null) {
                    a(context, resId, csl);
                } else {
                    // Reached only when the resource is a plain color, or the XML could not be
                    // parsed here.
                    csl = ContextCompat.getColorStateList(context, resId);
                }
            }
        }
        return csl;
    }

    /**
     * Each thread reuses one TypedValue, so repeated lookups do not allocate and threads never
     * share the scratch object.
     */
    private static TypedValue a() {
        TypedValue tv = a_4.get();
        if (tv == null) {
            tv = new TypedValue();
            a_4.set(tv);
        }
        return tv;
    }

    /**
     * The current configuration is stored with the entry, so a later rotation or locale change
     * makes it stale.
     */
    private static void a(Context context, int resId, ColorStateList csl) {
        synchronized (c) {
            SparseArray<a> entries = b.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                b.put(context, entries);
            }
            entries.append(resId, new a(csl, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList b(Context context, int resId) {
        // A resource that resolves to a single color int has no XML to parse.
        if (d(context, resId)) {
            // Plain color values are left to the framework
            return null;
        }
        final Resources r = context.getResources();
        XmlResourceParser parser = r.getXml(resId);
        try {
            // Any parsing failure is logged and turned into null, so the caller falls back to the
            // framework.
            return ColorStateList.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static ColorStateList c(Context context, int resId) {
        synchronized (c) {
            final SparseArray<a> entries = b.get(context);
            // A context with no entries is skipped without touching the configuration.
            if (entries != null && entries.size() > 0) {
                final a entry = entries.get(resId);
                if (entry != null) {
                    if (entry.b.equals(context.getResources().getConfiguration())) {
                        return entry.a;
                    } else {
                        // If the configuration has changed, lets remove the entry
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    private static boolean d(Context context, int resId) {
        Resources r = context.getResources();
        TypedValue value = a();

        // Passing true follows references, so a color held behind an alias still counts as a color
        // int.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    // Cached color state list together with the configuration it was inflated for
    private static class a {
        final ColorStateList a;
        final Configuration b;

        a(ColorStateList csl, Configuration config) {
            a = csl;
            b = config;
        }
    }
}
