/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package me.obdetro.classroom.commands;

import javax.annotation.ParametersAreNonnullByDefault;
