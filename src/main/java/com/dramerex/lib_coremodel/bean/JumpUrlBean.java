/*
 * Serializable so ActivityCalendarAdapter can pass it as a route extra. JumpUrlUtils copies it and
 * joins four of its fields into an spm.
 */
package com.dramerex.lib_coremodel.bean;

import java.io.Serializable;

/**
 * 跳转来源信息
 */
public class JumpUrlBean implements Serializable {
    public String origin;
    public String origin_module;
    public String origin_page;
    public String origin_resource;
    public String origin_terms;
    public String origin_spm;
}
