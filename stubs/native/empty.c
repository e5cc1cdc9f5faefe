/* Stand-in for the native libraries megjb, cocosdenshion, box2d and game (the cocos2d-x engine and
 * the game's core, not here): an empty library, so that System.loadLibrary finds something. */
