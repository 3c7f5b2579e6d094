/*
 * Holds one non-text multipart part whose body lives in a file rather than in memory. On receipt,
 * valueOf(ByteBuf, ...) reads a four-byte length, opens a new temp file under a dated subdirectory
 * and streams the available bytes into it. Later buffers go through parseFilePartContent until
 * readMore turns false. handlePart then checks the Content-Disposition filename, relocates the
 * file under the public directory and replaces partLocation with a published URL. On send,
 * valueOf(..., Path) wraps an existing file, and writeFilePartToBytebuf emits its length and then
 * its bytes.
 */
package com.teldaren.core.eums.common.message;

import com.teldaren.core.eums.common.bytebuf.ByteBufUtils;
import com.teldaren.core.eums.common.code.PopcornMessageCode;
import com.teldaren.core.eums.common.url.UrlPublisher;
import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.utils.StringUtils;
import com.teldaren.core.eums.utils.date.DateUtils;
import com.teldaren.core.eums.utils.file.FileUtils;
import com.teldaren.core.eums.utils.mime.ContentDisposition;
import com.teldaren.core.eums.wrapper.Path;
import com.teldaren.core.eums.wrapper.Paths;
import com.teldaren.core.utils.Utils;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * FileParts read files from ByteBuf and write contents in temp directory.
 *
 */
public class FilePart extends Part {
    /**
     * Set by handlePart from the Content-Disposition filename parameter, and only after that name
     * is confirmed to stay inside the target directory.
     */
    private String fileName;

    /**
     * Some Payload will refer to File Name. However, new File Name could be created.
     */
    private String newFilePath;

    /**
     * Since a File will be inserted by multiple bufs, remainedFileLengthToRead should be created.
     */
    private int remainedFileLengthToRead;

    /**
     * A run-time temp file path
     */
    private Path path;

    /**
     * file channel connected to generated file
     */
    private FileChannel fcc;

    /**
     * Creates a dated subdirectory, names the file by System.nanoTime(), and opens a read-write
     * channel on it. Any failure is wrapped; the error message names the file when the path was
     * already built, and otherwise the directory.
     */
    private FilePart(String tempDir) {
        try {
            tempDir = tempDir + File.separatorChar + DateUtils.getCurrentDate();
            FileUtils.makeDirectory(tempDir);
            path = Paths.get(tempDir, String.valueOf(System.nanoTime()));
            fcc = new RandomAccessFile(path.toFile(), "rw").getChannel();
        } catch (Exception e) {
            throw PException.buildException(PopcornMessageCode.PART_FILE_CREATION_ERROR,
                    "File[" + (path == null ? tempDir : path.toFile().getAbsolutePath()) + "] can not be created", e);
        }
    }

    /**
     * For a zero-length file, no directory, file or channel is created, so path and fcc stay null.
     * valueOf never calls parseFilePartContent in that case.
     */
    private FilePart(String tempDir, int fileSize) {
        if (fileSize > 0) {
            try {
                tempDir = tempDir + File.separatorChar + DateUtils.getCurrentDate();
                FileUtils.makeDirectory(tempDir);
                path = Paths.get(tempDir, String.valueOf(System.nanoTime()));
                fcc = new RandomAccessFile(path.toFile(), "rw").getChannel();
            } catch (Exception e) {
                throw PException.buildException(PopcornMessageCode.PART_FILE_CREATION_ERROR,
                        "File[" + (path == null ? tempDir : path.toFile().getAbsolutePath()) + "] can not be created", e);
            }
        }
    }

    /**
     * Used for outgoing parts: no channel is opened, so fcc stays null.
     */
    private FilePart(Path path) {
        if (path == null) {
            throw PException.buildException(PopcornMessageCode.FILE_PART_FILE_NULL, "File can not be null");
        } else {
            this.path = path;
        }
    }

    public int getRemainedFileLengthToRead() {
        return remainedFileLengthToRead;
    }

    public void setRemainedFileLengthToRead(int remainedFileLengthToRead) {
        this.remainedFileLengthToRead = remainedFileLengthToRead;
    }

    public FileChannel getFileChannel() {
        return fcc;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    @Override
    public File getFile() {
        return path == null ? null : path.toFile();
    }

    public Path getPath() {
        return path;
    }

    public void setPath(String filePath) {
        path = Paths.get(filePath);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private static int parseStartFilePartContent(ByteBuf byteBuf) {
        // Netty's readInt consumes four bytes in big-endian order, which matches the writeInt call
        // in writeFilePartToBytebuf.
        int partContentLength = byteBuf.readInt();
        return partContentLength;
    }

    /**
     * Returns true while more file bytes are expected and false once the file is complete. For
     * example, with 10 bytes remaining and 4 readable, it writes 4, leaves 6 remaining and returns
     * true. On the next call with 8 readable, it writes 6, leaves 2 bytes in the buffer for
     * whatever follows, closes the channel and returns false.
     */
    public boolean parseFilePartContent(ByteBuf byteBuf) {
        boolean result = true;
        try {
            int readableByteLength = ByteBufUtils.acttualReadableBytes(byteBuf);
            if (readableByteLength == 0) {
                // An empty buffer changes nothing and still reports that more data is needed.
                return true;
            } else if (readMore && readableByteLength >= remainedFileLengthToRead) {
                // nioBuffer(index, length) does not move the reader index, so the next line
                // advances it by hand; without that step the same bytes would be read again.
                fcc.write(byteBuf.nioBuffer(byteBuf.readerIndex(), remainedFileLengthToRead));
                byteBuf.readerIndex(byteBuf.readerIndex() + remainedFileLengthToRead);
                remainedFileLengthToRead = 0;
                readMore = false;
                // The completed file is kept on disk; only the failure paths delete it.
                close();
                result = false;
            } else if (readMore && readableByteLength < remainedFileLengthToRead) {
                remainedFileLengthToRead -= readableByteLength;
                fcc.write(byteBuf.nioBuffer(byteBuf.readerIndex(), readableByteLength));
                byteBuf.readerIndex(byteBuf.readerIndex() + readableByteLength);
            } else {
                // Reached when readMore is already false, for instance when this is called again
                // after completion.
                closeWithDelete();
                throw PException.buildException(PopcornMessageCode.UNREACHABLE_CODE, "Unreachable code in FilePart ");
            }
        } catch (IOException ex) {
            try {
                // A failure while closing is ignored so that the original read error is the one
                // reported.
                closeWithDelete();
            } catch (IOException e) {
            }
            throw PException.buildException(PopcornMessageCode.FILE_READ_ERROR_NETWORK, "There is an error during reading a file information from network ", ex);
        }
        return result;
    }

    /**
     * This method makes an FilePart instance with Path.
     */
    public static Part valueOf(String partMimeType, String partId, String partDisposition, String partLocation, Path path) {
        // A null path fails here with FILE_PART_FILE_NULL before its length is read.
        FilePart fileProtocolPart = new FilePart(path);
        fileProtocolPart.setPartMimeType(partMimeType);
        fileProtocolPart.setPartId(partId);
        fileProtocolPart.setPartDisposition(partDisposition);
        fileProtocolPart.setPartLocation(partLocation);
        fileProtocolPart.setFileMode(true);
        // readMore keeps its default of false, since an outgoing part has nothing left to receive.
        fileProtocolPart.setRemainedFileLengthToRead((int) path.toFile().length());

        return fileProtocolPart;
    }

    /**
     * This method read a FilePart from ByteBuf
     */
    public static Part valueOf(ByteBuf byteBuf, String tempDir, String partMimeType, String partId, String partDisposition, String partLocation) {
        int fileLength = parseStartFilePartContent(byteBuf);
        // A negative length is rejected, while zero is allowed and yields a part with no file.
        if (fileLength < 0)
            throw PException.buildException(PopcornMessageCode.FILE_PART_WRONG_FILESIZE,
                    "File Part's length must be larger than 0 or equal to 0. but actual file length=" + fileLength);

        FilePart fileProtocolPart = new FilePart(tempDir, fileLength);
        fileProtocolPart.setPartMimeType(partMimeType);
        fileProtocolPart.setReadMore(true);
        fileProtocolPart.setFileMode(true);
        fileProtocolPart.setPartId(partId);
        fileProtocolPart.setPartDisposition(partDisposition);
        fileProtocolPart.setPartLocation(partLocation);
        fileProtocolPart.setRemainedFileLengthToRead(fileLength);

        if (fileLength > 0) {
            // Consumes whatever bytes this buffer already holds; callers check isReadMore to
            // decide whether to feed more buffers through parsePartMore.
            boolean result = fileProtocolPart.parseFilePartContent(byteBuf);
            if (!result)
                fileProtocolPart.setReadMore(false);
        } else {
            fileProtocolPart.setReadMore(false);
        }

        return fileProtocolPart;
    }

    /**
     * This method write a FilePart to ByteBuf
     */
    public void writeFilePartToBytebuf(ByteBuf byteBuf) {
        try {
            // The whole file is buffered in memory before anything is written, because the length
            // must precede the bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(path.toFile());
            try {
                Utils.copyLarge(in, out);
            } finally {
                // Closed in finally, so the stream is released even when the copy fails.
                in.close();
            }
            // The int32 length first, as parseStartFilePartContent reads it.
            byteBuf.writeInt(out.size());
            byteBuf.writeBytes(out.toByteArray());
        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before its superclass IOException, or Java
            // rejects the later catch as unreachable.
            throw PException.buildException(PopcornMessageCode.FILE_PART_NO_READ_FILE, "File[" + path.toFile().getAbsolutePath() + "] can not be found", e);
        } catch (IOException e) {
            throw PException.buildException(PopcornMessageCode.FILE_PART_NO_READ_FILE, "File[" + path.toFile().getAbsolutePath() + "] can not be read", e);
        }
    }

    @Override
    public String getContent() {
        // A file part carries no string content; its data is reached through getFile.
        return null;
    }

    private void close() throws IOException {
        // The isOpen check makes a repeated close harmless.
        if (fcc.isOpen()) {
            fcc.close();
        }
    }

    private static boolean isInsideDirectory(String dir, String fileName) {
        try {
            // Both paths are made canonical, so ".." segments are resolved before the prefix test.
            String base = new File(dir).getCanonicalPath();
            String target = new File(base, fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // Requiring the separator-terminated prefix and a longer target rejects the base
            // itself and any sibling sharing its prefix. For example, dir /pub/d with fileName
            // ../x gives /pub/x, which lacks the prefix /pub/d/ and is refused.
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    private void closeWithDelete() throws IOException {
        // The file is deleted only if the channel was still open, so a file that was fully
        // received and closed survives this call.
        if (fcc.isOpen()) {
            fcc.close();
            path.toFile().delete();
        }
    }

    @Override
    public void handlePart(UrlPublisher publisher, String anotherDir) {
        anotherDir = anotherDir + File.separatorChar + DateUtils.getCurrentDate();
        FileUtils.makeDirectory(anotherDir);

        String fileName = (new ContentDisposition(partDisposition)).getParameter("filename");

        if (StringUtils.defaultIfEmpty(fileName, "").equals(""))
            throw PException.buildException(PopcornMessageCode.FILE_PART_NO_FILENAME, "Content Disposition does not have filename:" + partDisposition);
        else if (!isInsideDirectory(anotherDir, fileName))
            throw PException.buildException(PopcornMessageCode.FILE_PART_NO_FILENAME, "Content Disposition has an invalid filename:" + partDisposition);
        else
            this.fileName = fileName;

        // change file name
        this.newFilePath = FileUtils.changeFileNameWithSmartWay(getFile(), anotherDir, fileName);

        // partLocation is overwritten with the published URL, replacing any location that was
        // received.
        String publisherUrl = publisher.toURL(this.newFilePath);
        this.partLocation = publisherUrl;
        // After this, getFile returns null, and deepCopy then fails with FILE_PART_FILE_NULL.
        this.path = null;
    }

    /**
     * The copy names the same file, as a part built for sending does.
     */
    @Override
    public Part deepCopy() {
        // The copy has no open channel and readMore false, and its remaining length is reset to
        // the file's current size.
        FilePart part = (FilePart) valueOf(partMimeType, partId, partDisposition, partLocation, path);
        part.fileName = fileName;
        part.newFilePath = newFilePath;
        return part;
    }

}
