package com.lorrenix.bentley.entry.domain;

/**
 * A piece of the server's domain data that a screen posts on RxBus (BankInfo, through
 * DomainEntityHolder).
 */
public interface DomainEntity {
}
