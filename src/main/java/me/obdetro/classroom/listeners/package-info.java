/**
 * Marks parameters in the listeners package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package me.obdetro.classroom.listeners;

import javax.annotation.ParametersAreNonnullByDefault;
