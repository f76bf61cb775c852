/*
 * Callback for PlatformPopupWindow picks. PlatformSelectItem is an immutable name and integer id,
 * with the all-platforms entry carrying id 0.
 */
package com.dramerex.lib_coremodel.events;

/**
 * 日历平台选择监听
 */
public interface CalendarPlatformSelectListener {

    void onPlatformSelect(PlatformSelectItem item);

    class PlatformSelectItem {

        private final String name;
        private final int id;

        public PlatformSelectItem(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
