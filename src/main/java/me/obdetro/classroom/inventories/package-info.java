/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package me.obdetro.classroom.inventories;

import javax.annotation.ParametersAreNonnullByDefault;
