/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package me.obdetro.classroom.inventories.types;

import javax.annotation.ParametersAreNonnullByDefault;
