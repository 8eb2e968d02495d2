/*
 * Sets up Glide so that image downloads go through the OkHttp client from RetrofitManager, and
 * sets its disk cache, memory cache, bitmap pool and decode format. Glide calls applyOptions to
 * build its caches and registerComponents to install the loader. The two size fields are shared by
 * these methods.
 */
package com.solmero.salesapp.net;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.DecodeFormat;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;

import unnamed.RetrofitManager;

public class DROkHttpGlideModule extends OkHttpGlideModule {

    /**
     * 默认缓存100m
     */
    private int diskCacheSize = 1024 * 1024 * 100;

    /**
     * 内存缓存
     */
    private int memoryCacheSize =(int)( Runtime.getRuntime().maxMemory()) >> 3 ;


    /**
     * 组件注册
     * */
    @Override
    public void registerComponents(Context context, Glide registry) {

        // The parent registration runs first, and the register call below then replaces the
        // GlideUrl-to-InputStream loader with one built on the client from RetrofitManager.
        super.registerComponents(context, registry);

        //注册自定义下载
        registry.register(GlideUrl.class, InputStream.class,new OkHttpUrlLoader.Factory(RetrofitManager.getHttpClient()));
    }




    /**
     * 缓存设置
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // 硬盘缓存设置
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));
        // The builder keeps only the last disk cache it is given, so the external "cache"
        // directory replaces the internal one. Both use 1024*1024*100 = 104,857,600 bytes.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "cache", diskCacheSize));

        // 内存缓存设置
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        // The memory cache and the bitmap pool each get one eighth of the max heap, so a 256 MB
        // heap gives 32 MB each.
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

        // 像素模式设置
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        super.applyOptions(context, builder);
    }
}
