/* Stand-in for the Magic plugin API (no registry here serves it): only the members Classroom calls. */
package com.elmakers.mine.bukkit.api.spell;

public interface Spell {
    String getName();
}
