package com.lorrenix.bentley.photo.model.batch;

import java.util.ArrayList;

/** Pictures picked for the field whose tag is title, posted on RxBus. */
public class ImageBatch {
    public String title;
    public ArrayList<String> images;
}
