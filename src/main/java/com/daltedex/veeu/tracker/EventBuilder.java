/*
 * Copies fields from a feed video item or picture-text item into a new EventLog.DocData, the
 * per-document section of a tracking event. Each call allocates its own DocData. The buildDocData,
 * fromItem and build methods only forward to the two from methods, chosen by the argument's static
 * type.
 */
package com.daltedex.veeu.tracker;

import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.google.gson.Gson;

public class EventBuilder {

    /**
     * Fills recommendation reason, editor score, list position, pixel size, duration, id, page
     * type and content type; any field it never sets stays null.
     */
    public static EventLog.DocData fromVideoItem(VeeuVideoItem item) {
        EventLog.DocData docData = new EventLog.DocData();
        // When the item or its post bean is null, nothing is copied and a DocData with every field
        // null is returned.
        if (item != null && item.getPostBean() != null) {
            // The recommendation reason object is turned into JSON text here, so DocData carries
            // it as a single string field.
            docData.rec_reason = new Gson().toJson(item.getPostBean().getRec_reason());
            docData.editor_score = item.getPostBean().getEditor_score();
            docData.position_at_list = item.getAdapterPos();
            docData.height_pixels = item.getVideoHeight();
            docData.width_pixels = item.getVideoWidth();
            docData.video_duration = item.getPostBean().getDuration();
            docData.doc_id = item.getPostBean().getDoc_id();
            // A null page type becomes the empty string; otherwise its toString() form is stored.
            docData.page_type = item.getPageType() == null ? "" : item.getPageType().toString() ;
            docData.content_type = item.getPostBean().getContent_type();
        }

        return docData;

    }

    /**
     * Copies only five fields, so position, pixel size and duration stay null, and page_type comes
     * from getFrom() rather than a page type object.
     */
    public static EventLog.DocData fromPicTextItem(VeeuPicTextItem item) {
        EventLog.DocData docData = new EventLog.DocData();
        docData.rec_reason = new Gson().toJson(item.getPostBean().getRec_reason());
        docData.editor_score = item.getPostBean().getEditor_score();
        docData.doc_id = item.getPostBean().getDoc_id();
        docData.content_type = item.getPostBean().getContent_type();
        docData.page_type = item.getFrom();


        return docData;

    }

    /**
     * buildDocData, fromItem and the video build overload return exactly what fromVideoItem
     * returns for the same item.
     */
    public static EventLog.DocData buildDocData(VeeuVideoItem item) {
        return fromVideoItem(item);
    }

    public static EventLog.DocData fromItem(VeeuVideoItem item) {
        return fromVideoItem(item);
    }

    public static EventLog.DocData build(VeeuVideoItem item) {
        return fromVideoItem(item);
    }

    /**
     * Overloads are picked by static type: a VeeuPicTextItem argument lands here, and a
     * VeeuVideoItem argument goes to the overload above.
     */
    public static EventLog.DocData build(VeeuPicTextItem item) {
        return fromPicTextItem(item);
    }
}
