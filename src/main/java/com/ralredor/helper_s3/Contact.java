/*
 * Plain data holder for one video record: an int id plus a video id, title, image, URL and view
 * date, all kept as strings, with getters and setters. The five-argument constructor leaves _id at
 * its default 0 until setID is called.
 */
package com.ralredor.helper_s3;

public class Contact {

    //private variables
    int _id;
    String _vidid;
    String _vidtitle;
    String _vidurl;
    String _vidimage;
    String _date_view;


    // Empty constructor
    public Contact() {

    }

    // constructor
    public Contact(int id, String vidid, String vidtitle, String vidimage, String vidurl, String date_view) {
        this._id = id;
        this._vidid = vidid;
        this._vidtitle = vidtitle;
        this._vidimage = vidimage;
        this._vidurl = vidurl;
        this._date_view = date_view;
    }

    // constructor
    public Contact(String vidid, String vidtitle, String vidimage, String vidurl, String date_view) {
        this._vidid = vidid;
        this._vidtitle = vidtitle;
        this._vidimage = vidimage;
        this._vidurl = vidurl;
        this._date_view = date_view;
    }

    // getting ID
    public int getID() {
        return this._id;
    }

    // setting id
    public void setID(int id) {
        this._id = id;
    }

    public void set_vidid(String vidid) {
        this._vidid = vidid;
    }

    public String get_vidid() {
        return this._vidid;
    }

    // setting title
    public void set_vidtitle(String vidtitle) {
        this._vidtitle = vidtitle;
    }

    // getting title
    public String get_Title() {
        // The title getter is named get_Title, not get_vidtitle like its setter.
        return this._vidtitle;
    }

    public void set_vidurl(String vidurl) {
        this._vidurl = vidurl;
    }

    public String get_vidurl() {
        return this._vidurl;
    }

    public String get_vidimage() {
        return this._vidimage;
    }

    public void set_vidimage(String vidimage) {
        this._vidimage = vidimage;
    }

    public String get_date_view() {
        return this._date_view;
    }

    public void set_date_view(String date_view) {
        // The view date is stored as given, with no format check.
        this._date_view = date_view;
    }


}
