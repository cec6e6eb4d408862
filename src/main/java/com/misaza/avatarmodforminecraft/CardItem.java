/*
 * Holds the three display fields of one search result card: type, title and icon URL. Each field
 * is null until its setter is called.
 */
package com.misaza.avatarmodforminecraft;

class CardItem {

    private String type;
    private String title;
    private String icon;


    String getType() {
        return type;
    }
    void setType(String type) {
        this.type = type;
    }

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    String getIcon(){
        return icon;
    }

    void setIcon(String icon) {
        this.icon = icon;
    }



}
