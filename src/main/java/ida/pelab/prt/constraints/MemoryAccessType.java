/*
 * The access kinds MemoryAccess tests: Read uses isRead, Write uses isWritten.
 */
package ida.pelab.prt.constraints;

public enum MemoryAccessType {
  Read, Write
}
