/*
 * Callback for CityPopupWindow picks. CitySelectItem is an immutable name and code split from one
 * "name:code" entry of the city list.
 */
package com.dramerex.lib_coremodel.events;

/**
 * 日历城市选择监听
 */
public interface CalendarCitySelectListener {

    void onCitySelect(CitySelectItem item);

    class CitySelectItem {

        private final String name;
        private final String code;

        public CitySelectItem(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
