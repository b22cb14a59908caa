package com.nbsp.musicmeterfilepicker.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Сравнение файлов. Список файлов будет сортирован сначала по типу: папка или файл, потом по имени.
 */

public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File lhs, File rhs) {
        if (lhs == rhs) {
            return 0;
        }
        else if (lhs.isDirectory() && rhs.isFile()) {
            return -1;
        }
        else if (lhs.isFile() && rhs.isDirectory()) {
            return 1;
        }
        else {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }
}
