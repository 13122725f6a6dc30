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

/**
 * Resolves color state lists by resource id. From API 23 the framework does this; below that the
 * result is cached per context and configuration.
 */
public final class AppCompatResources {

    // Per-thread scratch value used when resolving resource types
    private static final ThreadLocal<TypedValue> scratchValue = new ThreadLocal<>();
    // Inflated color state lists, cached per context and resource id
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> cache =
            new WeakHashMap<>(0);
    // Guards the cache above
    private static final Object cacheLock = new Object();

    public static ColorStateList getColorStateList(Context context, int resId) {
        ColorStateList csl;
        // From API 23 the framework resolves color state lists itself, so the local cache and the
        // parsing path below only serve older releases.
        if (Build.VERSION.SDK_INT >= 23) {
            csl = context.getColorStateList(resId);
        } else {
            // The cache is checked first. An entry only counts if it was made under the current
            // configuration.
            ColorStateList cached = getCachedColorStateList(context, resId);
            if (cached != null) {
                csl = cached;
            } else {
                csl = inflateColorStateList(context, resId);
                if (csl != null) {
                    addToCache(context, resId, csl);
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
    private static TypedValue getScratchValue() {
        TypedValue tv = scratchValue.get();
        if (tv == null) {
            tv = new TypedValue();
            scratchValue.set(tv);
        }
        return tv;
    }

    /**
     * The current configuration is stored with the entry, so a later rotation or locale change
     * makes it stale.
     */
    private static void addToCache(Context context, int resId, ColorStateList csl) {
        synchronized (cacheLock) {
            // The map holds its context keys weakly, so the entries of a context that is no longer
            // used can be reclaimed without being removed here.
            SparseArray<CacheEntry> entries = cache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                cache.put(context, entries);
            }
            // This runs only after a cache miss, where any stale entry for this id has already
            // been removed.
            entries.append(resId, new CacheEntry(csl, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // A resource that resolves to a single color int has no XML to parse.
        if (isColorInt(context, resId)) {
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

    /**
     * Returns null when the context has no entries, the id is not cached, or the entry was made
     * under another configuration.
     */
    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            final SparseArray<CacheEntry> entries = cache.get(context);
            // A context with no entries is skipped without touching the configuration.
            if (entries != null && entries.size() > 0) {
                final CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // The whole configuration is compared, so a change in any field (locale,
                    // orientation, font scale) makes every entry of this context stale.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.value;
                    } else {
                        // If the configuration has changed, lets remove the entry
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    private static boolean isColorInt(Context context, int resId) {
        Resources r = context.getResources();
        // getValue overwrites the scratch value, so whatever the last caller on this thread left
        // in it does not matter.
        TypedValue value = getScratchValue();

        // Passing true follows references, so a color held behind an alias still counts as a color
        // int.
        r.getValue(resId, value, true);
        // Any color int type counts, whether ARGB or RGB, in 8 or 4 bits per channel.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    // Cached color state list together with the configuration it was inflated for
    private static class CacheEntry {
        final ColorStateList value;
        final Configuration configuration;

        CacheEntry(ColorStateList csl, Configuration config) {
            value = csl;
            configuration = config;
        }
    }
}
