/*
 * Wraps one process-wide native MPS context, created when the class initializes and reached
 * through getInstance, and forwards license-store, offline and video-change settings to it through
 * its handle. Attaching a NexPlayer follows a fixed order inside synchronized(getInstance()):
 * newNexConfiguration, then the five with-methods in any order, then configureNex. configureNex
 * fetches a device id, sends the client identity and app kind, attaches player and adapter, and
 * turns the native int into an MpsResult. Static methods marked as used from JNI post license and
 * preview events to the adapter on the main looper.
 */
package com.cydara.drm.mps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.lanlaza.nexplayerengine.NexPlayer;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

public final class MpsContext implements SBool
{
    static {
        // Static initializers run in textual order, so this load happens before the instance field
        // further down calls newNative.
        System.loadLibrary("mps_jni");
    }

    private final static String TAG = MpsContext.class.getName();

    /**
     * Bound to the main looper at class initialization, so every Runnable sent through
     * postOnUiThread runs on the main thread, whichever thread posted it.
     */
    static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Native pointer owned by this object; zero means released, and each native instance call
     * below receives it as its first argument.
     */
    private long thizNative;
    private MpsContext()
    {
        thizNative = newNative();
    }

    private void finalizeInternal()
    {
        // Resetting the handle to zero keeps a second call from passing an already deleted handle
        // to deleteNative.
        if (thizNative != 0) {
            deleteNative(thizNative);
            thizNative = 0;
        }
    }

    public void finalize() throws Throwable
    {
        // Releases the native context only when the collector reclaims this object, which cannot
        // happen while the static instance field still refers to it.
        finalizeInternal();
        super.finalize();
    }

    public void willChangeVideo(String playlist)
    {
        willChangeVideoNative(thizNative, playlist);
    }

    /**
     * Static and taking no lock: it goes straight to the native id lookup with the given flag and
     * needs neither the singleton's handle nor its monitor.
     */
    public static String getDeviceId(Context androidContext, boolean manualDeviceId)
    {
        return askForUniqueDeviceIdNative(androidContext, manualDeviceId);
    }

    /////////////////////////////////////////////////////////////////
    // MpsNex

    private final static String kAndroidId  = "ANDROID_ID:";
    /**
     * Created during class initialization, after the library load above, so the native handle
     * exists before any caller can reach getInstance.
     */
    private static MpsContext instance = new MpsContext();
    public static MpsContext getInstance() { return instance; }

    public void setDownloadMode(boolean willStore)
    {
        shallStoreLicensesLocallyNative(thizNative, willStore);
    }

    public void setOfflineMode(boolean usingLocal)
    {
        useLocalLicensesOnlyNative(thizNative, usingLocal);
    }

    public void setLicenseStore(String baseDir)
    {
        // A null path fails with an AssertionError before the native call, so the native side
        // never sees a null base directory.
        Util.ensureNotNull(baseDir, "storePath should not be null");
        setLicenseStoreBaseDirNative(thizNative, baseDir);
    }

    public void deleteMpsLicense(String contentId, String segmentId) {
        Util.ensureNotNull(contentId, "contentId should not be null");
        Util.ensureNotNull(segmentId, "segmentId should not be null");
        removeStoredLicenseNative(thizNative, contentId, segmentId);
    }

    /**
     * All types in MPS are not thread safe. This helper is for that reason. You should only
     * configre the NexConfiguration<Y,Y,Y,Y,Y> when holding a synchronized() lock of the MpsContext
     * while the entire procedure of create/test/commit of NexConfiguration should be
     * continuously in the same synchronized(){} block.
     */
    public NexConfiguration<N,N,N,N,N> newNexConfiguration(Context androidContext)
    {
        // Thread.holdsLock turns a missing synchronized(this) into an immediate AssertionError
        // instead of an unguarded configuration.
        Util.ensure(Thread.holdsLock(this), kInitNotLockedError);
        Util.ensureNotNull(androidContext, "androidContext should not be null");

        // All references start null and useCustomDeviceId false; the returned type has N in all
        // five positions, and configureNex is not accepted by the compiler until each with-method
        // has put Y in its place.
        return new NexConfiguration<>(this, androidContext, null, null,
                                      null, null, false);
    }

    public MpsResult configureNex(NexConfiguration<Y,Y,Y,Y,Y> cfg)
    {
        Util.ensure(Thread.holdsLock(this), kInitNotLockedError);

        // The device id is fetched first because setClientIdentityNative takes it as its second
        // argument; the configuration's flag selects the lookup mode.
        final String uniqId = askForUniqueDeviceIdNative(cfg.androidContext,
                                                         cfg.useCustomDeviceId);

        setClientIdentityNative(
                thizNative,
                cfg.cio.username,
                uniqId,
                cfg.cio.deviceModel,
                cfg.cio.systemVersion);

        setAppKindReprNative(thizNative, cfg.appKind.getRepr());

        final int ret = attachNexPlayerNative(thizNative, cfg.androidContext,
                                              cfg.player, cfg.adapter);

        // Native 0 becomes Success; any other code becomes the matching KnownError constant, or an
        // unknown-code result that keeps the number.
        return MpsResult.Convert.fromCode(ret);
    }

    private static String stripDeviceIdPrefix(String raw)
    {
        Util.ensureNotNull(raw, "Device ID shouldn't be null.");
        return raw.startsWith(kAndroidId) ? raw.substring(
                kAndroidId.length()) : raw;
    }

    @SuppressWarnings("unused") // will be used in jni
    private static void didReceiveLicenseResponse(final MpsNexAdapter adapter, final int resultCode, final long mbPreviewMs,
            final String contentId, final String segmentId)
    {
        // The parameters are final so the Runnable can build the result later on the main thread.
        // A preview value of 0 yields a shadow whose previewDuration is null.
        postOnUiThread(new Runnable() {
            @Override public void run() {
                MpsLicenseShadow.Extra extra = new MpsLicenseShadow.Extra(contentId, segmentId);
                adapter.didReceiveLicenseResponse(
                        MpsResult.Convert.fromCode(resultCode),
                        MpsLicenseShadow.create(mbPreviewMs, extra)
                );
            }
        });
    }

    @SuppressWarnings("unused") // will be used in jni
    private static void willFinishPreviewing(final MpsNexAdapter adapter, final long previewMs)
    {
        postOnUiThread(new Runnable() {
            @Override public void run() {
                adapter.willFinishPreviewing(previewMs);
            }
        });
    }

    @SuppressWarnings("unused") // will be used in jni
    private static String uniqueIdFor(Context androidContex)
    {
        // Reads the ANDROID_ID value from Settings.Secure through the given context's content
        // resolver.
        return Settings.Secure.getString(androidContex.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String findProxyFor(String uri)
    {
        try {
            // Asks the default ProxySelector about the URI and returns the first proxy of HTTP
            // type as text, or null when the list has none.
            final ProxySelector proxies = ProxySelector.getDefault();
            final List<Proxy> list = proxies.select(URI.create(uri));
            for (Proxy each : list) {
                if (each.type() == Proxy.Type.HTTP) {
                    // The address text is cut after its first '/', so a "name/ip:port" form
                    // becomes "ip:port"; text without '/' is returned whole.
                    String asStr = each.address().toString();
                    final int sepIx = asStr.indexOf('/');
                    if (sepIx != -1) {
                        asStr = asStr.substring(1 + sepIx);
                    }
                    return asStr;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a malformed string rejected by URI.create, is logged and falls
            // through to the null result.
            Log.e(TAG, "findProxyFor", e);
        }
        return null;
    }

    private static void postOnUiThread(Runnable r)
    {
        // Handler.post returns false when the main looper is quitting; the event would be lost, so
        // the failure is raised on the posting thread instead.
        if (!uiHandler.post(r)) {
            throw new RuntimeException("Failed to post to main thread: MainLooper is exiting?");
        }
    }

    ///////////////////////////////////////////////////////////////////////
    private static final String kInitNotLockedError =
            "MpsContext's configuration is not thread safe - You should run it " +
            "inside a synchronized(mpsContext) block.";

    /**
     * Type-state builder: each type parameter turns to Y once the matching value has been set.
     */
    public static class NexConfiguration<CIO extends SBool,
                                         PLAYER extends SBool,
                                         ADAPTER extends SBool,
                                         APPKIND extends SBool,
                                         CUSTOM_DEVICEP extends SBool>
    {
        /**
         * The context whose monitor every with-method checks; it is copied unchanged into each new
         * configuration.
         */
        private final MpsContext ctx;
        private final Context androidContext;
        private final MpsClientIdentity cio;
        private final NexPlayer player;
        private final MpsNexAdapter adapter;
        private final MpsAppKind appKind;
        private final boolean useCustomDeviceId;

        /**
         * Private, so configurations start only from newNexConfiguration and change only through
         * the with-methods, each returning a new copy that differs in one field and one type
         * argument.
         */
        private NexConfiguration(MpsContext ctx,
                                 Context androidContext,
                                 MpsClientIdentity cio,
                                 NexPlayer player,
                                 MpsNexAdapter adapter,
                                 MpsAppKind appKind,
                                 boolean useCustomDeviceId)
        {
            this.ctx = ctx;
            this.androidContext = androidContext;
            this.cio = cio;
            this.player = player;
            this.adapter = adapter;
            this.appKind = appKind;
            this.useCustomDeviceId = useCustomDeviceId;
        }

        public NexConfiguration<Y,PLAYER,ADAPTER,APPKIND,CUSTOM_DEVICEP> withClientIdentity(MpsClientIdentity cio)
        {
            // Every step checks the lock again, so a configuration carried out of its synchronized
            // block fails at its next step.
            Util.ensure(Thread.holdsLock(ctx), kInitNotLockedError);
            Util.ensureNotNull(cio, "cio should not be null");
            return new NexConfiguration<>(
                    this.ctx, this.androidContext,
                    cio, this.player, this.adapter,
                    this.appKind,
                    this.useCustomDeviceId);
        }

        public NexConfiguration<CIO,Y,ADAPTER,APPKIND,CUSTOM_DEVICEP> withNexPlayer(NexPlayer player)
        {
            Util.ensure(Thread.holdsLock(ctx), kInitNotLockedError);
            Util.ensureNotNull(player, "player should not be null");
            return new NexConfiguration<>(
                    this.ctx, this.androidContext,
                    this.cio, player, this.adapter,
                    this.appKind,
                    this.useCustomDeviceId);
        }

        public NexConfiguration<CIO,PLAYER,Y,APPKIND,CUSTOM_DEVICEP> withNexAdapter(MpsNexAdapter adapter)
        {
            Util.ensure(Thread.holdsLock(ctx), kInitNotLockedError);
            Util.ensureNotNull(adapter, "adapter should not be null");
            return new NexConfiguration<>(
                    this.ctx, this.androidContext,
                    this.cio, this.player, adapter,
                    this.appKind,
                    this.useCustomDeviceId);
        }

        public NexConfiguration<CIO,PLAYER,ADAPTER,Y,CUSTOM_DEVICEP> withAppKind(MpsAppKind appKind)
        {
            Util.ensure(Thread.holdsLock(ctx), kInitNotLockedError);
            Util.ensureNotNull(appKind, "appKind should not be null");
            return new NexConfiguration<>(
                    this.ctx, this.androidContext,
                    this.cio, this.player, this.adapter,
                    appKind,
                    this.useCustomDeviceId);
        }

        /**
         * Must be called even to keep the default false, because configureNex requires Y in the
         * last type position.
         */
        public NexConfiguration<CIO,PLAYER,ADAPTER,APPKIND,Y> useCustomDeviceId(boolean use)
        {
            Util.ensure(Thread.holdsLock(ctx), kInitNotLockedError);
            return new NexConfiguration<>(
                    this.ctx, this.androidContext,
                    this.cio, this.player, this.adapter,
                    this.appKind, use);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // JNI interfaces

    private native static long newNative();
    private native static boolean deleteNative(long thiz);

    private native static void setAppKindReprNative(long thiz, String appKindRepr);
    private native static void shallStoreLicensesLocallyNative(long thiz, boolean set);
    private native static void useLocalLicensesOnlyNative(long thiz, boolean set);
    private native static void setLicenseStoreBaseDirNative(long thiz, String baseDir);
    private native static void removeStoredLicenseNative(long thiz, String contentId, String segmentId);
    private native static void willChangeVideoNative(long thiz, String playlist);
    private native static String askForUniqueDeviceIdNative(Context androidContext, boolean manualDeviceId);
    private native static void setClientIdentityNative(
            long thiz,
            String username,
            String deviceId,
            String deviceModel,
            String systemVersion);
    /**
     * Returns the status code that configureNex hands to MpsResult.Convert, where 0 stands for
     * success.
     */
    private native static int attachNexPlayerNative(long thic, Context androidContex,
            NexPlayer player, MpsNexAdapter adapter);
}
