package com.solmero.salesapp.net;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.DecodeFormat;

import java.io.InputStream;

import unnamed.RetrofitManager;
import unnamed.qs;
import unnamed.qt;
import unnamed.rg;
import unnamed.sl;
import unnamed.su;
import unnamed.sv;
import unnamed.sw;
import unnamed.tf;

/**
 * Glide module that loads images through RetrofitManager's shared OkHttpClient. Disk cache is
 * 1024*1024*100 = 104857600 bytes. Memory cache is one eighth of the VM heap limit, with the int
 * cast applied before the shift: a 256 MB limit gives 32 MB.
 */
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
    public void a(Context context, qs registry) {

        // Base registrations run first. The one added below reuses RetrofitManager's OkHttpClient
        // rather than building a separate client.
        super.a(context, registry);

        //注册自定义下载
        registry.a(tf.class, InputStream.class,new rg.a(RetrofitManager.getOkHttpClient()));
    }




    /**
     * 缓存设置
     */
    @Override
    public void a(Context context, qt builder) {

        // 硬盘缓存设置
        builder.a(new sv(context, diskCacheSize));
        builder.a(new su(context, "cache", diskCacheSize));

        // 内存缓存设置
        builder.a(new sw(memoryCacheSize));
        // Both memory entries get the same one-eighth-of-heap size.
        builder.a(new sl(memoryCacheSize));

        // 像素模式设置
        builder.a(DecodeFormat.PREFER_ARGB_8888);
        super.a(context, builder);
    }
}
