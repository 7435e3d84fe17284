/*
 * Holds the texts, images, rating, Bundle and flags of one item as private fields behind
 * one-letter accessors, with overloaded a(...) setters chosen by argument type. Each setter stores
 * its argument as given and each getter returns the field unchanged, so nulls pass straight
 * through. The Bundle is created with the object and returned itself by o(), so callers add extras
 * to it in place. The View methods and r() have empty bodies and are not final, so subclasses can
 * override them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.zzadh;

import java.util.List;
import java.util.Map;

@zzadh
public class m {

    private String a;

    private List<com.google.android.gms.ads.formats.NativeAd.Image> b;

    private String c;

    private String e_3;

    private com.google.android.gms.ads.formats.NativeAd.Image d;

    private String f;

    private String h;

    private String i;

    private Double g;

    private com.google.android.gms.ads.k j;

    /**
     * Never replaced, so entries put into the Bundle returned by o() stay here.
     */
    private Bundle o = new Bundle();

    private boolean p;

    private boolean q;

    private boolean k;

    private View l;

    private View m;

    private Object n;

    /**
     * The getter shares the name a with the setters; Java tells them apart by parameter count and
     * type.
     */
    public final String a() {
        return a;
    }

    public void a(View view) {
    }

    public void a(View view, Map<String, View> map, Map<String, View> map2) {
    }


    /**
     * Overloads of a(...) are picked at compile time by the static argument type, so a bare null
     * literal is ambiguous among the reference-typed overloads and needs a cast.
     */
    public final void a(com.google.android.gms.ads.formats.NativeAd.Image d) {
        this.d = d;
    }

    public final void a(com.google.android.gms.ads.k j) {
        this.j = j;
    }

    public final void a(Double g) {
        this.g = g;
    }

    public final void a(Object n) {
        this.n = n;
    }

    public final void a(String a) {
        this.a = a;
    }

    public final void a(List<com.google.android.gms.ads.formats.NativeAd.Image> b) {
        this.b = b;
    }

    public final void a(boolean p) {
        this.p = p;
    }

    public final List<com.google.android.gms.ads.formats.NativeAd.Image> b() {
        return b;
    }

    public void b(View view) {
    }

    public final void b(String c) {
        this.c = c;
    }

    public final void b(boolean q) {
        this.q = q;
    }

    public final String c() {
        return c;
    }

    /**
     * Stores into e_3, the field that e() returns.
     */
    public final void c(String e_3) {
        this.e_3 = e_3;
    }

    public final com.google.android.gms.ads.formats.NativeAd.Image d() {
        return d;
    }

    public final void d(String f) {
        this.f = f;
    }

    public final String e() {
        return e_3;
    }

    public final void e(String h) {
        this.h = h;
    }

    public final String f() {
        return f;
    }

    public final void f(String i) {
        this.i = i;
    }

    public final Double g() {
        return g;
    }

    public final String h() {
        return h;
    }

    public final String i() {
        return i;
    }

    public final com.google.android.gms.ads.k j() {
        return j;
    }

    public boolean k() {
        return k;
    }

    public View l() {
        return l;
    }

    public final View m() {
        return m;
    }

    public final Object n() {
        return n;
    }

    public final Bundle o() {
        return o;
    }

    public final boolean p() {
        return p;
    }

    public final boolean q() {
        return q;
    }

    public void r() {
    }
}
