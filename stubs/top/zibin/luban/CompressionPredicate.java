// Stand-in for Luban's CompressionPredicate (top.zibin.luban), which no registry serves:
// tells whether a path is to be compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
