package jn.app.musiceditor.musicmeter.Utility;

import java.util.ArrayList;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Model.Video;

/**
 * FFmpeg argument builders: each returns the arguments of one ffmpeg run (without the leading "ffmpeg").
 */
public class Command {

    // ---- image and video effects ----



    // ---- tools ----



}
