/*
 * Pairs a set of ids with a list of module items, storing both references as given without
 * copying.
 */
package com.lorrenix.bentley.source.data.model;

import com.lorrenix.bentley.entry.domain.model.ModuleGroup;

import java.util.List;
import java.util.Set;

public class FavoriteList{
	public Set<Long>                   ids;
	public List<ModuleGroup.ModuleItem> items;

	public FavoriteList(Set<Long> ids, List<ModuleGroup.ModuleItem> items){
		this.ids = ids;
		this.items = items;
	}
}
