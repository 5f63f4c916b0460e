// version 4
// The run-time menu of the library (menu version 4, read off this first line by RuntimeMenuUtil.getMenuVersion
// and JallaTix.MRCMenuVersion). No class is built from this file: mrc.MenuFilter sends MRCWORKLIB.mrcMenu on
// to MRCWORKLIB.Menu, which com.jaldelor.menuing.RuntimeMenu serves from the menu tables MRCSEC2/3/5/6/7 with
// the page mrcmenu.html and the settings mrcmenup.xml of this folder.
