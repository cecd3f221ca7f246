/**
 * Treats method parameters across this configuration package as non-null unless annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package me.obdetro.classroom.configuration;

import javax.annotation.ParametersAreNonnullByDefault;
