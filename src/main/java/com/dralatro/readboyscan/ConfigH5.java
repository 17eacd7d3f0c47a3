package com.dralatro.readboyscan;

import android.net.Uri;
import android.text.TextUtils;

import com.dralatro.readboyscan.api.ServerConfig;
import com.dralatro.readboyscan.data_center.TabCenter;
import com.dralatro.readboyscan.function.WebHelper;
import com.dralatro.readboyscan.model.TabEntity;
import com.dralatro.readboyscan.model.WebUrlEntity;

/**
 * Addresses of the H5 pages the app opens from its own buttons (customer pages, group
 * sending, reports, courses, school change). Each getter builds a fresh WebUrlItemEntity (tab type
 * 2: web page with toolbar) whose url and index are the same; the String getters give that
 * entity as JSON, the form OpenConfigPage.openDefaultH5 takes. A page whose key the server's tab
 * configuration has (its hidden section lists the customer pages) takes the address configured
 * there; the others are under H5_HOST, whose host goes through ServerConfig.rewrite.
 */
public class ConfigH5 {

    /** H5 host and path of the pages, in the code's placeholder style. */
    private static final String H5_HOST = "https://h5.example/h5/";

    /** Tab type of a normal web page with a toolbar (see PublicWebActivity styles 2..5). */
    private static final int TAB_TYPE_WEB = 2;

    private static ConfigH5 instance;

    private ConfigH5() {
    }

    public static synchronized ConfigH5 getInstance() {
        if (instance == null) {
            instance = new ConfigH5();
        }
        return instance;
    }

    private static String url(String path) {
        return ServerConfig.rewrite(H5_HOST + path);
    }

    /** The address the tab configuration gives key, else path under H5_HOST. */
    private static String url(String key, String path) {
        TabEntity.TabItemEntity tab = TabCenter.getInstance().getTabEntity() == null ? null : new WebHelper().searchTabMsg(key);
        return tab != null ? tab.getH5WebData().getUrl() : url(path);
    }

    private static WebUrlEntity.WebUrlItemEntity entity(String key, String name, String url) {
        WebUrlEntity.WebUrlItemEntity entity = new WebUrlEntity.WebUrlItemEntity();
        entity.setKey(key);
        entity.setName(name == null ? "" : name);
        entity.setIcon("");
        entity.setUrl(url);
        entity.setIndex(url);
        entity.setTab_type(TAB_TYPE_WEB);
        return entity;
    }

    /**
     * Customer pages.
     * type 1 follow-up list, 2 search, 3 new customer, 4 new label, 5 customer list (of the label
     * when byLabel), 6 a reminder's customers: its url ends with "id=" and the caller appends the
     * id (the store's) and more parameters.
     *
     * @param byLabel show only the customers of label
     * @param label   label name (type 5)
     * @param name    page title
     */
    public WebUrlEntity.WebUrlItemEntity getCustomerH5Data(int type, boolean byLabel, String label, String name) {
        String key;
        String path;
        switch (type) {
            case 1:
                key = "customer_1";
                path = "customer/follow";
                break;
            case 2:
                key = "customerSearch";
                path = "customer/search";
                break;
            case 3:
                key = "customerAdd";
                path = "customer/add";
                break;
            case 4:
                key = "customer_4";
                path = "customer/label/add";
                break;
            case 5: {
                String url = url("customerList", "customer/list");
                if (byLabel && !TextUtils.isEmpty(label)) {
                    url += (url.contains("?") ? "&" : "?") + "label=" + Uri.encode(label);
                }
                return entity("customerList", name, url);
            }
            case 6:
                return entity("customer_6", name, url("customer/detail") + "?id=");
            default:
                return null;
        }
        return entity(key, name, url(key, path));
    }

    /** Group message sending page. */
    public WebUrlEntity.WebUrlItemEntity getSendGroupUrl() {
        return entity("customerGroupSend", "群发", url("customerGroupSend", "customer/group-send"));
    }

    /** Customer portrait (user analysis) page. */
    public WebUrlEntity.WebUrlItemEntity getUserImageUrl() {
        return entity("customer_portrait", "用户画像", url("customer/portrait"));
    }

    /** Business report of the manager, as JSON of its entity. */
    public String getManagerReport() {
        return entity("manager_report", "业务报表", url("report/manager")).toJsonString();
    }

    /** Sales statistics page. */
    public WebUrlEntity.WebUrlItemEntity getSaleUrl() {
        return entity("sales_statistics", "销售统计", url("sales/statistics"));
    }

    /** One training course. */
    public WebUrlEntity.WebUrlItemEntity getTrainCourse(int id, String title) {
        return entity("train_course", title, url("study/course?id=" + id));
    }

    /** Page to ask for a school change, as JSON of its entity. */
    public String getSchoolChange() {
        return entity("school_change", "学校变更", url("contact/school/change")).toJsonString();
    }
}
