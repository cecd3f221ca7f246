/**
 * Treats method parameters across this events package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package me.obdetro.classroom.events;

import javax.annotation.ParametersAreNonnullByDefault;
