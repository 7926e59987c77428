/*
 * Holds one DomainEntity in a public mutable field that the constructor sets.
 */
package com.lorrenix.bentley.auth.model;

import com.lorrenix.bentley.entry.domain.DomainEntity;

public class DomainEntityHolder {

    public DomainEntity entity;

    public DomainEntityHolder(DomainEntity entity) {
        this.entity = entity;
    }
}
