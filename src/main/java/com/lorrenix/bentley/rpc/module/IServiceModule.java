/*
 * Contract with no members of its own: it only extends Module.
 */
package com.lorrenix.bentley.rpc.module;

import com.lorrenix.bentley.rpc.Module;

public interface IServiceModule extends Module {
}
