// Stand-in for FML's FMLPostInitializationEvent (stubs/): the post-init phase.
package cpw.mods.fml.common.event;

public class FMLPostInitializationEvent {}
