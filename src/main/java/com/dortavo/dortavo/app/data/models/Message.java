/*
 * Represents a message built from a MessageSM server model, with a title, text and two pairs of
 * date strings, plus an optional list of MessageDate days attached later through setMessageDates.
 * It moves between components as a Parcelable: writeToParcel and the protected Parcel constructor
 * must keep the same field order, and CREATOR connects that constructor to the framework.
 */
package com.dortavo.dortavo.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortavo.dortavo.app.network.server_models.MessageSM;

import java.util.ArrayList;

public class Message implements Parcelable {
    public int mid;
    private String mTitle;
    private String mText;
    private String mValidfromdate;
    private String mValidtodate;
    private String mDisplayfromdate;
    private String mDisplaytodate;
    private ArrayList<MessageDate> mMessageDates;

    /**
     * Copies every scalar field from the server model but leaves mMessageDates null, so callers
     * that need the day list must call setMessageDates afterwards.
     */
    public Message (MessageSM server_message) {
        this.mid = server_message.mId;
        this.mTitle = server_message.mTitle;
        this.mText = server_message.mText;
        this.mValidfromdate = server_message.mValidfromdate;
        this.mValidtodate = server_message.mValidtodate;
        this.mDisplayfromdate = server_message.mDisplayfromdate;
        this.mDisplaytodate = server_message.mDisplaytodate;
    }

    public String getDisplayfromdate() {
        return mDisplayfromdate;
    }

    public String getDisplaytodate() {
        return mDisplaytodate;
    }

    public int getId() {
        return mid;
    }

    public ArrayList<MessageDate> getMessageDates() {
        return mMessageDates;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValidfromdate() {
        return mValidfromdate;
    }

    public String getValidtodate() {
        return mValidtodate;
    }

    public void setMessageDates(ArrayList<MessageDate> messageDates) {
        this.mMessageDates = messageDates;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id, then the six strings, then the day list; the Parcel constructor reads them in
     * exactly this order, so a field added or moved here must be added or moved there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mid);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeString(mValidfromdate);
        dest.writeString(mValidtodate);
        dest.writeString(mDisplayfromdate);
        dest.writeString(mDisplaytodate);
        dest.writeList(mMessageDates);
    }

    protected Message(Parcel in) {
        mid = in.readInt();
        mTitle = in.readString();
        mText = in.readString();
        mValidfromdate = in.readString();
        mValidtodate = in.readString();
        mDisplayfromdate = in.readString();
        mDisplaytodate = in.readString();
        // A new list is created before readList fills it, so a restored Message starts with a
        // non-null mMessageDates, unlike one built from MessageSM; MessageDate's class loader lets
        // readList recreate the entries.
        mMessageDates = new ArrayList<>();
        in.readList(mMessageDates, MessageDate.class.getClassLoader());
    }
}
