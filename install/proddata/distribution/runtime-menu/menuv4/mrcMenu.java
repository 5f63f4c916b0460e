// version 4
// The run-time menu of the library MRCJAVALIB (menu version 4, read off this first line by
// RuntimeMenuUtil.getMenuVersion and JallaTix.MRCMenuVersion). GARTANIA.oth.MRCMENUCreator copies it into a new
// library (MRCJAVALIB becomes the library's name), compiles it and maps MRCJAVALIB.mrcMenu in web.xml: the menu
// com.jaldelor.menuing.RuntimeMenu serves from the menu tables MRCSEC2/3/5/6/7 with the page mrcmenu.html and the
// settings mrcmenup.xml of this folder, as it does under MRCJAVALIB.Menu (where mrc.MenuFilter sends
// MRCJAVALIB.mrcMenu while this class is not compiled).
package MRCJAVALIB;

import com.jaldelor.menuing.RuntimeMenu;

public class mrcMenu extends RuntimeMenu {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initApplicationAttributes() {
		super.initApplicationAttributes();
		_library = "MRCJAVALIB";
	}
}
