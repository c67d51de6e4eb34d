/* Stand-in for the Bukkit API: a horse. */
package org.bukkit.entity;

public interface Horse extends Entity {
}
