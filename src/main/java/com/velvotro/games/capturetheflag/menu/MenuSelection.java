/*
 * The three left-column menu items; setSelection switches on each to choose the highlight and
 * panel.
 */
package com.velvotro.games.capturetheflag.menu;

enum MenuSelection {
	PLAY,HELP,OPTIONS
}
