/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.block.data.type;

import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;

public interface Stairs extends Bisected, Directional {
}
