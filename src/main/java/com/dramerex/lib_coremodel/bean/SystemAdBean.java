/*
 * Field names, including those starting with $, become the property keys when AnalyticsManager
 * turns the bean into JSON.
 */
package com.dramerex.lib_coremodel.bean;

/**
 * 埋点事件属性
 */
public class SystemAdBean {
    public String business_module;
    public String page_type;
    public String $title;
    public String $element_position;
    public String $element_name;
    public String $element_class_name;
    public String $element_content;
}
