/**
 * Marks parameters in the rooms package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package me.obdetro.classroom.rooms;

import javax.annotation.ParametersAreNonnullByDefault;
