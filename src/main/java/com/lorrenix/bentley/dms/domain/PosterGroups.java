/*
 * Poster home data, split into preset and template poster lists.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 海报首页：预设海报与模板海报
 */
public class PosterGroups implements Serializable {

    public List<PosterItem> presetPosters;

    public List<PosterItem> templatePosters;
}
