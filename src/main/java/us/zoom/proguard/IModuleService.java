package us.zoom.proguard;

/** A service one module of the SDK offers the others. */
public interface IModuleService {
}
