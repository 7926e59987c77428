package com.lorrenix.bentley.source.data.event;

/**
 * Posted on RxBus when the source list should reload on its next show.
 */
public class SourceRefreshEvent {
}
