/*
 * Carries a web page's URL, command string and title between Android components as a Parcelable.
 */
package com.alnevex.me.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewModel implements Parcelable {

    public String webViewUrl;

    public String webViewCmd;

    public String title;

    public WebViewModel() {
    }

    public WebViewModel(String webViewCmd) {
        this.webViewCmd = webViewCmd;
    }

    public WebViewModel(String title, String webViewCmd) {
        this.title = title;
        this.webViewCmd = webViewCmd;
    }


    /**
     * Reads the three strings in exactly the order writeToParcel writes them (url, cmd, title), so
     * changing the order in one place without the other would put each value into the wrong field.
     */
    public WebViewModel(Parcel in) {
        webViewUrl = in.readString();
        webViewCmd = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(webViewUrl);
        dest.writeString(webViewCmd);
        dest.writeString(title);
    }

    /**
     * The framework uses this to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<WebViewModel> CREATOR = new Creator<WebViewModel>() {
        @Override
        public WebViewModel createFromParcel(Parcel in) {
            return new WebViewModel(in);
        }

        @Override
        public WebViewModel[] newArray(int size) {
            return new WebViewModel[size];
        }
    };
}
