/*
 * Picks one image candidate for display and reports its width, height and URL through a Callback.
 * The candidates come from withItems or, failing that, from the candidates of withSource. select
 * first uses the first complete candidate to decide an orientation and drops candidates of the
 * other orientation. It then maps the stored photo-quality setting to a list position. The list
 * held in items is kept between calls, so a second select works on the already-filtered list.
 */
package app.core;

import ir.a.Orientation;

import java.util.ArrayList;
import java.util.List;

public class ItemSelector {

    private ImageVersions source;
    private List<ImageCandidate> items;

    private ItemSelector() {}

    /**
     * Maps a quality step from 1 to 7 onto a position by rounding size*quality/7 and subtracting
     * one, then clamping at 0. With 5 items, step 4 gives round(2.857)-1 = 2, step 7 gives 4 (the
     * last item) and step 1 gives 0. The result never exceeds size-1, and an empty list yields 0.
     */
    private int computeIndex(int quality, List<ImageCandidate> items){
        int index = Math.round(((float)items.size()*quality)/7f) - 1;
        index = index<0 ? 0 : index;
        return index;
    }

    public static ItemSelector create() {
        return new ItemSelector();
    }


    /**
     * Gathers every complete candidate whose shape differs from the requested one and then removes
     * them with removeAll. For landscape, that means width <= height; otherwise it means width >=
     * height. Null and incomplete entries stay in the list. The list is changed in place, so a
     * list handed to withItems is modified too.
     */
    private void removeMismatched(boolean isLandscape, List<ImageCandidate> source){
        List<ImageCandidate> narrow = new ArrayList<>();
        if(isLandscape)
            for(int i =0;i<source.size();i++) {
                ImageCandidate image = source.get(i);
                if ((image == null) || (image != null && (image.getUrl() == null || image.getWidth() == null || image.getHeight() == null)) || (image.getWidth() > image.getHeight()))
                    continue;
                narrow.add(image);
            }
        else
            for(int i =0;i<source.size();i++) {
                ImageCandidate image = source.get(i);
                if ((image == null) || (image != null && (image.getUrl() == null || image.getWidth() == null || image.getHeight() == null)) || (image.getWidth() < image.getHeight()))
                    continue;
                narrow.add(image);
            }
        source.removeAll(narrow);
    }


    public ItemSelector withSource(ImageVersions source) {
        this.source = source;
        return this;
    }

    public ItemSelector withItems(List<ImageCandidate> source) {
        this.items =  source;
        return this;
    }


    /**
     * Reports failures and success through the same onError call. A NullPointerException is passed
     * when neither items nor candidates exist. An IndexOutOfBoundsException is passed when the
     * list is empty after filtering. On success, the three setters are filled and then
     * onError(null) is called.
     */
    public void select(Callback callback) {

        Exception ex;
        if(items==null){
            if(source==null  || source.getCandidates()==null) {
                ex = new NullPointerException("in Args");
                callback.onError(ex);
                return ;
            }
            items = source.getCandidates();
        }
        Orientation orientation = null;
        // Only the first complete candidate decides the orientation, because the loop breaks after
        // it. A square first candidate removes nothing.
        for(int i =0; i < items.size();i++) {
            ImageCandidate image =  items.get(i);
            if ((image == null) || (image != null && (image.getUrl() == null  || image.getWidth() == null || image.getHeight() == null) ))
                continue;
            if (image.getWidth() > image.getHeight()) {
                orientation = Orientation.landscape;
                removeMismatched(true, items);
            }
            else if (image.getWidth() < image.getHeight()){
                orientation = Orientation.portrait;
                removeMismatched(false, items);
            }
            else
                orientation = Orientation.normal;
            break;
        }

        int index = 0;
        // The quality setting runs in reverse order to the step: VERY_VERY_BAD uses step 7 and so
        // the highest position, while VERY_VERY_GOOD uses step 1. A value outside these cases
        // leaves index at 0.
        switch (AppGlobals.store.getPhotoQuality()){
            case VERY_VERY_BAD:
                index = computeIndex(7,items);
                break;
            case VERY_BAD:
                index = computeIndex(6,items);
                break;
            case BAD:
                index = computeIndex(5,items);
                break;
            case NORMAL:
                index = computeIndex(4,items);
                break;
            case GOOD:
                index = computeIndex(3,items);
                break;
            case VERY_GOOD:
                index = computeIndex(2,items);
                break;
            case VERY_VERY_GOOD:
                index = computeIndex(1,items);
                break;
        }
        // The emptiness check comes after the index is computed, which is harmless because
        // computeIndex returns 0 for an empty list.
        if(items.isEmpty()){
            ex = new IndexOutOfBoundsException("in Args");
            callback.onError(ex);
            return ;
        }
        // A missing width or height is reported as 0, while the URL is passed on as it is.
        callback.setFirst(items.get(index).getWidth()==null?0:items.get(index).getWidth());
        callback.setSecond(items.get(index).getHeight()==null?0:items.get(index).getHeight());
        callback.setLabel(items.get(index).getUrl());
        ex = null;
        callback.onError(ex);

    }


    /**
     * Subclass to receive the result of select. The fields are filled before onError is called, so
     * read them only when the exception passed to onError is null.
     */
    public static abstract class Callback{

        private String label;
        private int first;
        private int second;

        public abstract void onError(Exception e);

        public int getFirst() {
            return first;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

}
